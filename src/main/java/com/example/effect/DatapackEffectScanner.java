package com.example.effect;

import com.example.Datapackmore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * 数据目录扫描器：扫描外部文件系统及JAR包内置的数据目录来获取自定义效果 JSON 文件
 * <p>
 * 扫描路径基于 Mod JAR 文件位置动态定位，避免硬编码。
 * <p>
 * 文件系统扫描：{baseDir}/data/{namespace}/effect/{fileName}.json
 * <p>
 * JAR内置扫描：assets/datapackmore/data/{namespace}/effect/{fileName}.json
 */
public class DatapackEffectScanner {

    private static final String DATA_FOLDER = "data";
    private static final String EFFECT_FOLDER = "effect";
    /**
     * Effects under this namespace are skipped in both sources.
     */
    private static final String IGNORED_NAMESPACE = "minecraft";
    private static final Gson GSON = new Gson();

    /**
     * 扫描所有数据目录中的自定义效果（文件系统+JAR内置），并返回合并后的效果列表
     */
    public static List<CustomEffectData> scan() {
        // File-system results come first, then class-path results. No de-duplication happens here,
        // so an id present in both sources appears twice.
        List<CustomEffectData> result = new ArrayList<>();

        List<CustomEffectData> fromFileSystem = scanFromFileSystem();
        result.addAll(fromFileSystem);

        List<CustomEffectData> fromJar = scanFromJar();
        result.addAll(fromJar);

        return result;
    }

    /**
     * 从外部文件系统扫描数据目录
     */
    private static List<CustomEffectData> scanFromFileSystem() {
        List<CustomEffectData> result = new ArrayList<>();

        // 获取基础目录路径
        Path baseDir = resolveBaseDir().resolve(DATA_FOLDER);
        // A missing data directory is treated as normal and only logged at info level.
        if (!Files.isDirectory(baseDir)) {
            Datapackmore.LOGGER.info("[DatapackMore] 未找到数据目录: {}", baseDir);
            return result;
        }

        // 遍历命名空间目录
        try (Stream<Path> namespaceDirs = Files.list(baseDir)) {
            // Casting the method reference to Iterable lets the stream be walked with a for-each
            // loop while try-with-resources still closes it.
            for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
                if (!Files.isDirectory(nsDir)) continue;

                String namespace = nsDir.getFileName().toString();

                // 跳过 minecraft 命名空间
                if (IGNORED_NAMESPACE.equals(namespace)) {
                    continue;
                }

                Path effectDir = nsDir.resolve(EFFECT_FOLDER);
                if (!Files.isDirectory(effectDir)) {
                    continue;
                }

                // 遍历 .json 文件
                try (Stream<Path> jsonFiles = Files.list(effectDir)) {
                    for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                        // The suffix check is case-sensitive, so a file ending in .JSON is
                        // ignored.
                        if (!jsonFile.toString().endsWith(".json")) continue;

                        CustomEffectData data = parseJsonFile(namespace, jsonFile);
                        if (data != null) {
                            result.add(data);
                        }
                    }
                } catch (IOException e) {
                    // An unreadable effect directory skips only that namespace. The outer catch
                    // handles failure to list the namespaces themselves.
                    Datapackmore.LOGGER.warn("[DatapackMore] 无法读取目录: {}", effectDir, e);
                }
            }
        } catch (IOException e) {
            Datapackmore.LOGGER.error("[DatapackMore] 扫描数据目录失败: {}", baseDir, e);
        }

        return result;
    }

    /**
     * 从JAR包内置的assets目录扫描效果数据
     * JAR内的数据路径：assets/datapackmore/data/{namespace}/effect/{fileName}.json
     */
    private static List<CustomEffectData> scanFromJar() {
        List<CustomEffectData> result = new ArrayList<>();

        String jarResourcePath = "assets/datapackmore/data";
        try {
            // 获取当前mod的ClassLoader来访问JAR内的资源
            URL resourceUrl = Datapackmore.class.getClassLoader().getResource(jarResourcePath);
            if (resourceUrl == null) {
                Datapackmore.LOGGER.info("[DatapackMore] JAR内未找到内置数据目录: {}", jarResourcePath);
                return result;
            }

            URI uri = resourceUrl.toURI();
            FileSystem fileSystem = null;
            try {
                Path basePath;
                // Path.of cannot walk a jar: URI, so a file system is opened over the archive and
                // closed in the finally block. A plain file URI, as in a development run, maps
                // straight to a Path.
                if ("jar".equals(uri.getScheme())) {
                    // JAR模式：需要创建FileSystem来遍历JAR内容
                    fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
                    basePath = fileSystem.getPath(jarResourcePath);
                } else {
                    // 开发环境（IDE/gradle runs）：资源在文件系统上
                    basePath = Path.of(uri);
                }

                if (!Files.isDirectory(basePath)) {
                    Datapackmore.LOGGER.info("[DatapackMore] JAR内数据路径不是目录: {}", basePath);
                    return result;
                }

                // 遍历命名空间目录
                try (Stream<Path> namespaceDirs = Files.list(basePath)) {
                    for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
                        if (!Files.isDirectory(nsDir)) continue;

                        String namespace = nsDir.getFileName().toString();

                        // 跳过 minecraft 命名空间
                        if (IGNORED_NAMESPACE.equals(namespace)) {
                            continue;
                        }

                        Path effectDir = nsDir.resolve(EFFECT_FOLDER);
                        if (!Files.isDirectory(effectDir)) {
                            continue;
                        }

                        // 遍历 .json 文件
                        try (Stream<Path> jsonFiles = Files.list(effectDir)) {
                            for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                                if (!jsonFile.toString().endsWith(".json")) continue;

                                CustomEffectData data = parseJsonFromJar(namespace, jsonFile);
                                if (data != null) {
                                    result.add(data);
                                }
                            }
                        } catch (IOException e) {
                            Datapackmore.LOGGER.warn("[DatapackMore] JAR内无法读取目录: {}", effectDir, e);
                        }
                    }
                }
            } finally {
                if (fileSystem != null) {
                    fileSystem.close();
                }
            }
        } catch (Exception e) {
            // Any failure here is logged, and the method returns whatever was collected before it.
            Datapackmore.LOGGER.error("[DatapackMore] 从JAR扫描数据失败: {}", jarResourcePath, e);
        }

        return result;
    }

    /**
     * 解析出游戏版本模组目录（即 .minecraft/versions/&lt;version&gt;/datapackmore）
     * <p>
     * 从 Mod JAR/目录 的位置向上两级推断版本目录
     */
    private static Path resolveBaseDir() {
        try {
            // 获取Mod Jar 文件或 classes 目录的路径
            String rawPath = Datapackmore.class
                    .getProtectionDomain()
                    .getCodeSource()
                    .getLocation()
                    .getPath();

            // 解码 URL 编码（JAR 路径含空格时会被编码）
            String decoded = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);

            // Windows 上路径形如 /D:/path/... 需去除前导 /
            if (decoded.startsWith("/") && decoded.length() > 2 && decoded.charAt(2) == ':') {
                decoded = decoded.substring(1);
            }

            Path modJarOrClassDir = Path.of(decoded).toAbsolutePath();

            // 版本目录取 mod文件或classes 所在位置的上两级目录
            Path versionDir = modJarOrClassDir.getParent().getParent();

            // 基础路径 = 版本目录/datapackmore
            if (versionDir != null && Files.isDirectory(versionDir)) {
                Path datapackmoreDir = versionDir.resolve("datapackmore");
                Datapackmore.LOGGER.info("[DatapackMore] 检测到版本目录: {}, 数据根目录: {}", versionDir, datapackmoreDir);
                return datapackmoreDir;
            }
        } catch (Exception e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 无法通过mod位置推断版本目录，回退到默认路径", e);
        }

        // 回退：使用 user.dir 下的 datapackmore 目录
        return Path.of(System.getProperty("user.dir"), "datapackmore");
    }

    /**
     * 解析单个 JSON 文件，返回 CustomEffectData（转换失败返回 null）
     */
    private static CustomEffectData parseJsonFile(String namespace, Path jsonFile) {
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(jsonFile), StandardCharsets.UTF_8)) {

            // Gson returns null for an empty file, which is logged and skipped.
            CustomEffectData data = GSON.fromJson(reader, CustomEffectData.class);
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // 强制使用目录中的命名空间
            data.namespace = namespace;

            // 校验必要字段
            if (data.effectId == null || data.effectId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] 缺少必要字段 id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            return data;

        } catch (JsonSyntaxException e) {
            // Malformed JSON logs only the message, without a stack trace, while read errors log
            // the full exception.
            Datapackmore.LOGGER.warn("[DatapackMore] JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
            return null;
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 读取文件失败，跳过: {}", jsonFile.getFileName(), e);
            return null;
        }
    }

    /**
     * 从JAR内部的InputStream解析JSON文件
     */
    private static CustomEffectData parseJsonFromJar(String namespace, Path jsonFile) {
        // Applies the same rules as parseJsonFile to a path inside the bundled tree, which may lie
        // in the archive file system. Only the log messages differ.
        try (InputStream inputStream = Files.newInputStream(jsonFile);
             InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {

            CustomEffectData data = GSON.fromJson(reader, CustomEffectData.class);
            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // 强制使用目录中的命名空间
            data.namespace = namespace;

            // 校验必要字段
            if (data.effectId == null || data.effectId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内缺少必要字段 id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            return data;

        } catch (JsonSyntaxException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
            return null;
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] JAR内读取文件失败，跳过: {}", jsonFile.getFileName(), e);
            return null;
        }
    }
}
