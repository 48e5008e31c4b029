package com.example.block;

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
 * 数据包方块扫描器
 *
 * 双模式扫描：先从文件系统加载（开发环境/外部添加），再加载JAR内置数据
 *
 * 目录结构示例：
 *   [Minecraft目录]/versions/[版本号]/datapackmore/data/[命名空间]/block/...
 *   例如：
 *   - .minecraft/versions/[版本号]/datapackmore/data/custommap/block/glass.json
 */
public class DatapackBlockScanner {

    // 配置集中：扫描根路径
    private static final String DATA_FOLDER = "data";           // 数据根目录
    private static final String BLOCK_FOLDER = "block";         // 方块子目录
    /**
     * Compared case-sensitively with the directory name, so a folder named "Minecraft" would still
     * be scanned.
     */
    private static final String IGNORED_NAMESPACE = "minecraft"; // 忽略的基础命名空间

    // 复用 GSON 实例，避免重复创建
    private static final Gson GSON = new Gson();

    /**
     * 扫描所有JSON文件（双模式：文件系统与JAR内置）
     * @return 解析到的方块数据列表（同时包含文件系统和JAR内置的方块）
     */
    public static List<CustomBlockData> scan() {
        List<CustomBlockData> result = new ArrayList<>();

        // 先加载文件系统中的方块（开发环境/外部添加）
        List<CustomBlockData> fileSystemBlocks = scanFromFileSystem();
        // Disk results come first and nothing is de-duplicated, so a block id present in both
        // sources appears twice in the returned list.
        result.addAll(fileSystemBlocks);

        // 再加载JAR内置方块
        List<CustomBlockData> jarBlocks = scanFromJar();
        result.addAll(jarBlocks);

        return result;
    }

    /**
     * 从文件系统扫描数据包目录
     */
    private static List<CustomBlockData> scanFromFileSystem() {
        List<CustomBlockData> result = new ArrayList<>();

        // 1. 获取mod jar/class所在目录，向上2级定位到Minecraft版本目录
        Path baseDir = resolveBaseDir().resolve(DATA_FOLDER);

        // A missing folder is not treated as an error: this method returns an empty list and the
        // JAR scan still runs.
        if (!Files.isDirectory(baseDir)) {
            Datapackmore.LOGGER.info("[DatapackMore] 未找到数据目录: {}", baseDir);
            return result;
        }

        // 2. 遍历命名空间目录
        try (Stream<Path> namespaces = Files.list(baseDir)) {
            // Casting the method reference to Iterable lets the for-each loop walk the lazy stream
            // while try-with-resources closes the directory handle.
            for (Path namespaceDir : (Iterable<Path>) namespaces::iterator) {
                if (!Files.isDirectory(namespaceDir)) continue;

                String namespace = namespaceDir.getFileName().toString();

                // 忽略 minecraft 命名空间
                if (IGNORED_NAMESPACE.equals(namespace)) continue;

                // 3. 进入 block 子目录
                Path blockDir = namespaceDir.resolve(BLOCK_FOLDER);

                if (!Files.isDirectory(blockDir)) continue;

                // 4. 扫描所有 .json 文件
                try (Stream<Path> jsonFiles = Files.list(blockDir)) {
                    // The suffix test is case-sensitive, so "glass.JSON" is ignored, and nested
                    // folders under block are not entered because Files.list yields only direct
                    // entries.
                    for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                        if (!jsonFile.toString().endsWith(".json")) continue;

                        CustomBlockData data = parseJsonFile(namespace, jsonFile);

                        if (data != null) result.add(data);
                    }
                } catch (IOException e) {
                    // An unreadable block folder only skips that namespace; the outer loop moves
                    // on to the next one.
                    Datapackmore.LOGGER.warn("[DatapackMore] 无法读取目录: {}", blockDir, e);
                }
            }
        } catch (IOException e) {
            Datapackmore.LOGGER.error("[DatapackMore] 扫描数据目录失败: {}", baseDir, e);
        }

        return result;
    }

    /**
     * 从JAR内置资源目录扫描（assets/datapackmore/data/...）
     */
    private static List<CustomBlockData> scanFromJar() {
        List<CustomBlockData> result = new ArrayList<>();

        String jarResourcePath = "assets/datapackmore/data";

        try {
            // 使用类加载器获取资源 URL
            URL resourceUrl = Datapackmore.class.getClassLoader().getResource(jarResourcePath);

            // getResource returns only the first classpath match, so if several entries hold this
            // path just one is scanned.
            if (resourceUrl == null) {
                Datapackmore.LOGGER.info("[DatapackMore] JAR内未找到内置数据目录: {}", jarResourcePath);
                return result;
            }

            URI uri = resourceUrl.toURI();
            FileSystem fileSystem = null;
            Path fsDataDir = null;
            try {
                // Inside a packaged jar the URI has the jar scheme and needs its own zip
                // FileSystem before it can be walked as a Path; from an exploded classes folder a
                // plain file Path works directly.
                if ("jar".equals(uri.getScheme())) {
                    // If a file system for this jar is already open, newFileSystem throws
                    // FileSystemAlreadyExistsException, which lands in the outer catch and leaves
                    // the JAR result empty.
                    fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
                    fsDataDir = fileSystem.getPath(jarResourcePath);
                } else {
                    fsDataDir = Path.of(uri);
                }

                if (!Files.isDirectory(fsDataDir)) {
                    Datapackmore.LOGGER.info("[DatapackMore] JAR内数据路径不是目录: {}", fsDataDir);
                    return result;
                }

                // 遍历命名空间目录
                try (Stream<Path> namespaces = Files.list(fsDataDir)) {
                    for (Path namespaceDir : (Iterable<Path>) namespaces::iterator) {
                        if (!Files.isDirectory(namespaceDir)) continue;
                        String namespace = namespaceDir.getFileName().toString();
                        if (IGNORED_NAMESPACE.equals(namespace)) continue;

                        Path blockDir = namespaceDir.resolve(BLOCK_FOLDER);
                        if (!Files.isDirectory(blockDir)) continue;

                        try (Stream<Path> jsonFiles = Files.list(blockDir)) {
                            for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
                                if (!jsonFile.toString().endsWith(".json")) continue;
                                CustomBlockData data = parseJsonFromJar(namespace, jsonFile);
                                if (data != null) result.add(data);
                            }
                        } catch (IOException e) {
                            Datapackmore.LOGGER.warn("[DatapackMore] JAR内无法读取目录: {}", blockDir, e);
                        }
                    }
                }
            } finally {
                // Closing in finally releases the zip file system on early return or exception;
                // fileSystem stays null in the plain-directory case, so nothing is closed there.
                if (fileSystem != null) {
                    fileSystem.close();
                }
            }
        } catch (Exception e) {
            // Catches everything, including URI and file-system errors, so a failed JAR scan
            // returns an empty list while the disk results already gathered in scan are kept.
            Datapackmore.LOGGER.error("[DatapackMore] 从JAR扫描数据失败: {}", jarResourcePath, e);
        }

        return result;
    }

    /**
     * 解析基础目录路径（mod jar/class所在目录，向上2级）
     */
    private static Path resolveBaseDir() {
        // The code-source URL path is percent-encoded; plus signs are escaped to %2B first because
        // URLDecoder would otherwise turn a literal + in a folder name into a space.
        try {
            // 获取 mod 的代码来源（JAR 或 classes 目录）
            String rawPath = Datapackmore.class
                    .getProtectionDomain()
                    .getCodeSource()
                    .getLocation()
                    .getPath();

            // URL 解码处理特殊字符
            String decoded = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);

            // Windows 路径修正：移除开头的斜杠（如 /C:/ → C:/）
            if (decoded.startsWith("/") && decoded.length() > 2 && decoded.charAt(2) == ':') {
                // Turns "/C:/mods/x.jar" into "C:/mods/x.jar"; the test looks for a colon at index
                // 2, so it only matches a single-letter drive.
                decoded = decoded.substring(1);
            }

            Path modJarOrClassDir = Path.of(decoded).toAbsolutePath();

            // 向上2级：mods → Minecraft版本目录
            Path versionDir = modJarOrClassDir.getParent().getParent();

            // For a jar at versions/<v>/mods/x.jar the two parents give versions/<v>, so the root
            // becomes versions/<v>/datapackmore; from build/classes/java/main it becomes
            // build/classes/datapackmore, since any existing directory is accepted. A path too
            // short for two parents makes the second getParent call throw, which the catch turns
            // into the fallback.
            if (versionDir != null && Files.isDirectory(versionDir)) {
                Path datapackmoreDir = versionDir.resolve("datapackmore");
                Datapackmore.LOGGER.info("[DatapackMore] 检测到版本目录: {}, 数据根目录: {}", versionDir, datapackmoreDir);
                return datapackmoreDir;
            }
        } catch (Exception e) {
            // After this warning the method falls through to datapackmore under the JVM working
            // directory.
            Datapackmore.LOGGER.warn("[DatapackMore] 无法通过mod位置推断版本目录，回退到默认路径", e);
        }

        // 回退：直接尝试工作目录
        return Path.of(System.getProperty("user.dir"), "datapackmore");
    }

    /**
     * 解析JSON文件，返回CustomBlockData对象
     * @param namespace 命名空间（由目录结构推断，覆盖JSON内部的namespace字段）
     */
    private static CustomBlockData parseJsonFile(String namespace, Path jsonFile) {
        try (var reader = new InputStreamReader(
                Files.newInputStream(jsonFile), StandardCharsets.UTF_8)) {

            // fromJson returns null for an empty file, which the next check catches; malformed
            // content arrives as JsonSyntaxException.
            CustomBlockData data = GSON.fromJson(reader, CustomBlockData.class);

            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // 强制覆盖 namespace（以目录结构为准，不信任 JSON 内部的 namespace 字段）
            data.namespace = namespace;

            // 校验必要字段 block_id
            if (data.blockId == null || data.blockId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] 缺少必要字段 block_id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // settings 字段默认值：缺失时提供默认配置
            if (data.settings == null) {
                // A fresh BlockSettings carries the class defaults (hardness 1, resistance 1,
                // luminance 0, no collision boxes), so returned data never has null settings.
                data.settings = new CustomBlockData.BlockSettings();
            }

            return data;
        } catch (JsonSyntaxException e) {
            // Only the exception message is logged for syntax errors, without the stack trace,
            // unlike the read failure below.
            Datapackmore.LOGGER.warn("[DatapackMore] JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
            return null;
        } catch (IOException e) {
            Datapackmore.LOGGER.warn("[DatapackMore] 读取文件失败，跳过: {}", jsonFile.getFileName(), e);
            return null;
        }
    }

    /**
     * 解析JSON文件（JAR内置版本，从FileSystem路径读取）
     */
    private static CustomBlockData parseJsonFromJar(String namespace, Path jsonFile) {
        // Mirrors parseJsonFile step for step, differing only in log text; closing the stream in
        // try-with-resources releases the jar entry even though the reader itself is never closed.
        try (InputStream is = Files.newInputStream(jsonFile)) {
            var reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            CustomBlockData data = GSON.fromJson(reader, CustomBlockData.class);

            if (data == null) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON解析结果为空，跳过: {}", jsonFile.getFileName());
                return null;
            }

            // As on disk, the directory name overrides any namespace key in the JSON and is set
            // before block_id is validated.
            data.namespace = namespace;

            if (data.blockId == null || data.blockId.isBlank()) {
                Datapackmore.LOGGER.warn("[DatapackMore] JAR内缺少必要字段 block_id，跳过: {}", jsonFile.getFileName());
                return null;
            }

            if (data.settings == null) {
                data.settings = new CustomBlockData.BlockSettings();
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
