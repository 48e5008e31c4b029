package com.example.item;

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

public class DatapackItemScanner {

	/**
	 * These folder names are joined onto the base paths; IGNORED_NAMESPACE keeps both scans out of
	 * the minecraft folder.
	 */
	private static final String DATA_FOLDER = "data";
	private static final String ITEM_FOLDER = "item";
	private static final String IGNORED_NAMESPACE = "minecraft";

	/**
	 * Gson is thread-safe, so one instance is reused for every file.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * 执行完整扫描，从文件系统和JAR内两处查找JSON文件
	 *
	 * @return 所有成功解析的自定义物品数据列表
	 */
	public static List<CustomItemData> scan() {
		List<CustomItemData> result = new ArrayList<>();
		// File-system results are added first, so a caller that keeps the first of two equal ids
		// keeps the external definition over the built-in one.
		result.addAll(scanFromFileSystem());
		result.addAll(scanFromJar());
		return result;
	}

	/**
	 * 从文件系统扫描
	 * <p>
	 * 通过mod JAR位置推断版本目录，然后在版本目录下扫描 datapackmore/data/&lt;命名空间&gt;/item 下的JSON文件
	 *
	 * @return 成功解析的自定义物品数据列表
	 */
	private static List<CustomItemData> scanFromFileSystem() {
		List<CustomItemData> result = new ArrayList<>();

		Path baseDir = resolveBaseDir().resolve(DATA_FOLDER);
		if (!Files.isDirectory(baseDir)) {
			Datapackmore.LOGGER.info("[DatapackMore] 未找到数据目录: {}", baseDir);
			return result;
		}

		try (Stream<Path> namespaceDirs = Files.list(baseDir)) {
			// Casting the method reference to Iterable lets a for-each loop walk the stream, while
			// try-with-resources still closes the directory listing.
			for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
				if (!Files.isDirectory(nsDir)) continue;

				String namespace = nsDir.getFileName().toString();

				if (IGNORED_NAMESPACE.equals(namespace)) continue;

				Path itemDir = nsDir.resolve(ITEM_FOLDER);
				if (!Files.isDirectory(itemDir)) continue;

				try (Stream<Path> jsonFiles = Files.list(itemDir)) {
					for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
						// The suffix check is case-sensitive, so a file named ITEM.JSON is
						// ignored.
						if (!jsonFile.toString().endsWith(".json")) continue;
						CustomItemData data = parseJsonFile(namespace, jsonFile);
						if (data != null) {
							result.add(data);
						}
					}
				} catch (IOException e) {
					Datapackmore.LOGGER.warn("[DatapackMore] 无法读取目录: {}", itemDir, e);
				}
			}
		} catch (IOException e) {
			Datapackmore.LOGGER.error("[DatapackMore] 扫描数据目录失败: {}", baseDir, e);
		}

		return result;
	}

	/**
	 * 从JAR内扫描 assets/datapackmore/data/&lt;命名空间&gt;/item 下的JSON文件
	 *
	 * @return 成功解析的自定义物品数据列表
	 */
	private static List<CustomItemData> scanFromJar() {
		List<CustomItemData> result = new ArrayList<>();
		String jarResourcePath = "assets/datapackmore/data";

		try {
			URL resourceUrl = Datapackmore.class.getClassLoader().getResource(jarResourcePath);
			if (resourceUrl == null) {
				Datapackmore.LOGGER.info("[DatapackMore] JAR内未找到内置数据目录: {}", jarResourcePath);
				return result;
			}

			URI uri = resourceUrl.toURI();
			// A zip file system is opened only for jar: URIs and is closed in the finally below; a
			// plain directory URI, such as an unpacked classes folder, is read directly through
			// Path.of.
			FileSystem fileSystem = null;
			try {
				Path basePath;
				if ("jar".equals(uri.getScheme())) {
					fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
					basePath = fileSystem.getPath(jarResourcePath);
				} else {
					basePath = Path.of(uri);
				}

				if (!Files.isDirectory(basePath)) {
					Datapackmore.LOGGER.info("[DatapackMore] JAR内数据路径不是目录: {}", basePath);
					return result;
				}

				try (Stream<Path> namespaceDirs = Files.list(basePath)) {
					for (Path nsDir : (Iterable<Path>) namespaceDirs::iterator) {
						if (!Files.isDirectory(nsDir)) continue;

						String namespace = nsDir.getFileName().toString();

						if (IGNORED_NAMESPACE.equals(namespace)) continue;

						Path itemDir = nsDir.resolve(ITEM_FOLDER);
						if (!Files.isDirectory(itemDir)) continue;

						try (Stream<Path> jsonFiles = Files.list(itemDir)) {
							for (Path jsonFile : (Iterable<Path>) jsonFiles::iterator) {
								if (!jsonFile.toString().endsWith(".json")) continue;
								CustomItemData data = parseJsonFromJar(namespace, jsonFile);
								if (data != null) {
									result.add(data);
								}
							}
						} catch (IOException e) {
							Datapackmore.LOGGER.warn("[DatapackMore] JAR内无法读取目录: {}", itemDir, e);
						}
					}
				}
			} finally {
				if (fileSystem != null) {
					fileSystem.close();
				}
			}
		} catch (Exception e) {
			Datapackmore.LOGGER.error("[DatapackMore] 从JAR扫描数据失败: {}", jarResourcePath, e);
		}

		return result;
	}

	/**
	 * 推断版本目录
	 * <p>
	 * 从mod JAR/类目录位置向上遍历两级得到版本目录，
	 * 失败时回退到工作目录
	 *
	 * @return 版本目录下的 datapackmore 路径
	 */
	private static Path resolveBaseDir() {
		try {
			String rawPath = Datapackmore.class.getProtectionDomain()
					.getCodeSource().getLocation().getPath();

			// Plus signs are escaped to %2B before decoding because URLDecoder would otherwise
			// turn a literal + in the path into a space, while %20 still decodes to a space.
			String decoded = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);

			// On Windows the URL path looks like /C:/games/mods/x.jar, with the drive colon at
			// index 2; dropping the leading slash gives C:/games/mods/x.jar, which Path.of
			// accepts.
			if (decoded.startsWith("/") && decoded.length() > 2
					&& decoded.charAt(2) == ':') {
				decoded = decoded.substring(1);
			}

			Path modJarOrClassDir = Path.of(decoded).toAbsolutePath();

			// Two parents up from /game/mods/x.jar is /game, which gives /game/datapackmore; a
			// path with fewer than two parents makes the second getParent throw
			// NullPointerException, which the catch below handles.
			Path versionDir = modJarOrClassDir.getParent().getParent();
			if (versionDir != null && Files.isDirectory(versionDir)) {
				Path datapackmoreDir = versionDir.resolve("datapackmore");
				Datapackmore.LOGGER.info("[DatapackMore] 检测到版本目录: {}, 数据根目录: {}", versionDir, datapackmoreDir);
				return datapackmoreDir;
			}
		} catch (Exception e) {
			Datapackmore.LOGGER.warn("[DatapackMore] 无法通过mod位置推断版本目录，回退到默认路径", e);
		}

		// The fallback is datapackmore under the JVM working directory, which is also used when
		// the derived directory does not exist.
		return Path.of(System.getProperty("user.dir"), "datapackmore");
	}

	/**
	 * 解析单个JSON文件为自定义物品数据
	 *
	 * @param namespace 命名空间
	 * @param jsonFile  JSON文件路径
	 * @return 解析后的数据对象，解析失败返回null
	 */
	private static CustomItemData parseJsonFile(String namespace, Path jsonFile) {
		try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(jsonFile), StandardCharsets.UTF_8)) {
			CustomItemData data = GSON.fromJson(reader, CustomItemData.class);

			// Gson returns null for an empty file, so that case is skipped with a warning rather
			// than treated as an error.
			if (data == null) {
				Datapackmore.LOGGER.warn("[DatapackMore] JSON解析结果为空，跳过: {}", jsonFile.getFileName());
				return null;
			}

			// The namespace is set from the folder name, not from the JSON content.
			data.namespace = namespace;

			// item_id is the only field checked here, because without it no id can be formed.
			if (data.itemId == null || data.itemId.isBlank()) {
				Datapackmore.LOGGER.warn("[DatapackMore] 缺少必要字段 item_id，跳过: {}", jsonFile.getFileName());
				return null;
			}

			return data;
		} catch (JsonSyntaxException e) {
			Datapackmore.LOGGER.warn("[DatapackMore] JSON格式错误，跳过: {} ({})", jsonFile.getFileName(), e.getMessage());
			return null;
		} catch (IOException e) {
			Datapackmore.LOGGER.warn("[DatapackMore] 读取文件失败，跳过: {}", jsonFile.getFileName(), e);
			return null;
		}
	}

	/**
	 * 解析JAR内的JSON文件为自定义物品数据
	 *
	 * @param namespace 命名空间
	 * @param jsonFile  JAR内的JSON文件路径
	 * @return 解析后的数据对象，解析失败返回null
	 */
	private static CustomItemData parseJsonFromJar(String namespace, Path jsonFile) {
		// The checks are the same as in parseJsonFile; only the log wording differs, marking the
		// entry as coming from the JAR.
		try (InputStream inputStream = Files.newInputStream(jsonFile);
		     InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			CustomItemData data = GSON.fromJson(reader, CustomItemData.class);

			if (data == null) {
				Datapackmore.LOGGER.warn("[DatapackMore] JAR内JSON解析结果为空，跳过: {}", jsonFile.getFileName());
				return null;
			}

			data.namespace = namespace;

			if (data.itemId == null || data.itemId.isBlank()) {
				Datapackmore.LOGGER.warn("[DatapackMore] JAR内缺少必要字段 item_id，跳过: {}", jsonFile.getFileName());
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
