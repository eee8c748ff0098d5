/*
 * A command-line tool that inspects APK files by running the tools in a .\cmd folder (aapt, 7z,
 * d2j-dex2jar, baksmali) and passing their output to SdkManifestReader and SdkChecker. main reads
 * a mode (check, dump or cal_private_key), a file or directory path and an optional third flag,
 * and sets the static fields that later checkFile calls depend on. In check mode, checkApk runs a
 * fixed sequence for each APK: manifest dump, key check, file list, dex extraction and conversion,
 * smali version files, resource MD5s, then verifyApk. Dump mode writes aapt listings and a class
 * list to text files next to the APK.
 */
package com.qihoo.paysdk.tool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApkChecker {
	/**
	 * null until main picks a mode, true for dump and false for check; getUsage treats null as
	 * "show every usage", and checkFile unboxes it, so main must set it before any file is
	 * checked.
	 */
	private static Boolean dumpMode = null;
	/**
	 * Set from the optional third argument: checkApkMore adds the per-module version files, and
	 * checkApkOnly turns off key checking in SdkChecker.
	 */
	private static Boolean checkApkMore = false; // apk检查
	private static Boolean checkApkOnly = false; // apk检查

	/**
	 * Once a mode is chosen, only that mode's usage line is shown; before that, all three lines
	 * are.
	 */
	private static String getUsage() {
		if (dumpMode != null) {
			if (dumpMode.booleanValue()) {
				return "\nusage: java -jar apkchecker.jar dump <apk-file>";
			} else {
				return "\nusage: java -jar apkchecker.jar check <apk-file>";
			}
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("\nusage: java -jar apkchecker.jar check <apk-file>");
		sb.append("\nusage: java -jar apkchecker.jar dump <apk-file>");
		sb.append("\nusage: java -jar apkchecker.jar cal_private_key");
		return sb.toString();
	}

	public static String buildAaptDumpXmlCommand(String apkMark) {
		final StringBuilder sb = new StringBuilder();
		sb.append("\".\\cmd\\aapt.exe\" ");
		sb.append("dump xmltree ");
		sb.append("\"").append(apkMark).append("\" ");
		sb.append("res/xml/qihoo_game_sdk_sync_adapter.xml");
		return sb.toString();
	}
	
	
	/**
	 * For example, the inputs C:\t\classes.dex and C:\t\classes.jar give "d2j-dex2jar.bat"
	 * "C:\t\classes.dex" -f -o "C:\t\classes.jar" -e "C:\t\classes.jar.txt"; the -e path is always
	 * the jar path plus .txt.
	 */
	private static String buildDex2JarCommand( String inputDex , String outputJar) {
		final StringBuilder sb = new StringBuilder();
		sb.append("\".\\cmd\\d2j-dex2jar.bat\" ");
		sb.append("\"").append(inputDex).append("\"").append(" -f");
		sb.append(" -o ");
		sb.append("\"").append(outputJar).append("\"");
		sb.append(" -e ");
		sb.append("\"").append(outputJar).append(".txt\"");
		return sb.toString();
	}
	
	/**
	 * 7z's e command extracts without folder structure, so an entry such as lib/x.dex lands
	 * directly in outDir as x.dex; -y answers its prompts so the run does not wait for input.
	 */
	private static String buildExtractCommand(String apkPath, String extractPath, String outDir) {
		 // 7z e C:\360DownLoad\GooglePlay_Unlock_1.9.9.apk classes.dex -y -oC:\temp
		final StringBuilder sb = new StringBuilder();
		sb.append("\".\\cmd\\7z.exe\" ");
		sb.append("e ");
		sb.append("\"").append(apkPath).append("\" ");
		sb.append("\"").append(extractPath).append("\" ");
		sb.append("-y -o").append("\"").append(outDir).append("\"");
		return sb.toString();
	}

	/** 压缩包内文件名能否作为命令行中的一个参数 */
	private static boolean isPlainEntryName(String name) {
		return name.length() > 0 && !name.startsWith("-")
				&& name.indexOf('"') < 0 && name.indexOf('%') < 0;
	}
	
	/**
	 * Only extracts the dex entries into tempDir; the conversion to jar happens in checkApk. The
	 * map is built by scanning tempDir rather than the zip, so any dex already in that directory
	 * is included too. For example, classes.dex and classes2.dex give {classes.dex=classes.jar,
	 * classes2.dex=classes2.jar}. If an IOException occurs before the scan, the map comes back
	 * empty.
	 */
	private static Map<String, String> convertDexToJars(File tempDir, String apkPath) {
		final Map<String, String> dexMap = new HashMap<>();
		try {
			final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(apkPath));
			final ZipInputStream zis = new ZipInputStream(bis);
			ZipEntry zipEntry = null;
			String entryName ="";
			while ((zipEntry = zis.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					continue;
				}
				entryName = zipEntry.getName();
				// 提取所有 .dex
				if (!entryName.endsWith(".dex")){
					continue;
				}
				if (!isPlainEntryName(entryName)) {
					System.out.println("跳过无法识别的文件名：" + entryName);
					continue;
				}
				
				// 解压的zip包中文件
				// 7z e C:\360DownLoad\GooglePlay_Unlock_1.9.9.apk classes.dex -y -oC:\temp
				String command = buildExtractCommand(apkPath, entryName, tempDir.getAbsolutePath());
				// Runs 7z once for each dex entry that passes the filters.
				FileUtils.dumpCommandOutput(command, null, null);
			}
			
			for (File file : tempDir.listFiles()) {
				if (file.isDirectory()) {
					continue;
				}
				entryName = file.getName();
				if (!entryName.endsWith(".dex")){
					continue;
				}
				// replace changes every ".dex" in the name, not only the suffix.
				dexMap.put(entryName, entryName.replace(".dex", ".jar"));
			}
			zis.closeEntry();
			zis.close();
			return dexMap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dexMap;
	}

	/**
	 * Recurses through subdirectories and sends every regular file to checkFile, which then skips
	 * anything that is not an .apk.
	 */
	private static void checkDirectory(File f) {
		File files[] = f.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				checkDirectory(files[i]);
			} else if (files[i].isFile()) {
				checkFile(new File(files[i].getAbsolutePath()));
			} else {
				System.out.println("无法识别，跳过：" + files[i].getAbsolutePath());
			}
		}
	}

	/**
	 * The order matters: keys must be refreshed from the manifest lines before checkPrivateKey
	 * uses them, and the check stops early if the key fails or if the manifest holds more than one
	 * app key.
	 */
	private static void checkApk(File apk,boolean checkApkMore) {
		final String tempDirPath = FileUtils.createTempPath(apk);

		final File tempDir = new File(tempDirPath);
		tempDir.mkdirs();

		final String apkPath = apk.getAbsolutePath();

		final SdkManifestReader reader = new SdkManifestReader();
		reader.setApkPath(apkPath);

		final ArrayList manifestLines = new ArrayList();
		String cmd;
		cmd = buildAaptManifestCommand(apkPath);
		// The list argument collects the command's output lines; the calls that pass null discard
		// the output.
		FileUtils.dumpCommandOutput(cmd, manifestLines, null);
		reader.setManifestLines(manifestLines);

		reader.refreshKeys();

		boolean privateKeyOk = SdkChecker.getInstance().checkPrivateKey(reader);
		if (!privateKeyOk) {
			System.out.println("privateKeyOk=" + privateKeyOk);
			return;
		}

		if (!reader.hasUniqueAppKey()) {
			System.out.println("AndroidManifest.xml配置文件中  QHOPENSDK_APPEKEY 有多个 ，无法继续检查 ");
			return;
		}

		final ArrayList fileLines = new ArrayList();
		cmd = buildAaptListCommand(apkPath);
		FileUtils.dumpCommandOutput(cmd, fileLines, null);
		reader.setFileLines(fileLines);

		// 解压apk中dex转为jar 并执行baksmali.jar
		File dexFile, jarFile,smalisDir,sdkVerFile;
		ArrayList classLines = new ArrayList();
		ArrayList cmdLines = new ArrayList();

		 
		final Map<String, String> dexMap = convertDexToJars(tempDir, apkPath);
		// With no dex, or 10 or more, it falls back to the main classes.dex. If that file is absent,
		// the loop below logs it and skips it.
		if (dexMap.size() <= 0 || dexMap.size()>=10){
			// dex数量异常时退回默认的 classes.dex
			System.out.println("dex文件状态异常...");
			dexMap.clear();
			dexMap.put("classes.dex", "classes.jar");
		}
		//解压dex文件
		for (Map.Entry<String, String> entry : dexMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			dexFile = new File(tempDir + File.separator + key);
			jarFile = new File(tempDir + File.separator + value);
			smalisDir = new File(tempDir + File.separator + "smaliout");

			if (!dexFile.exists()) {
				System.out.println("提取" + dexFile.getName() + "失败，无法继续检查：" + apk.getName());
				continue;
			}

			// dex 转 jar
			cmd = buildDex2JarCommand(dexFile.getAbsolutePath(),
					jarFile.getAbsolutePath());
			FileUtils.dumpCommandOutput(cmd, null, null);

			// baksmali and the class listing run only if dex2jar produced the jar; the class names
			// from all jars build up in classLines.
			if (jarFile.exists()) {
				// java -jar baksmali.jar -o out/ classes.dex
				cmd = "java -jar \".\\cmd\\baksmali.jar\" -o \""
						+ smalisDir.getAbsolutePath() + "/\" \""
						+ dexFile.getAbsolutePath() + "\"";
				FileUtils.dumpCommandOutput(cmd, null, null);

				// 获取jar中所有类
				cmd = buildListClassesCommand(jarFile.getAbsolutePath());
				FileUtils.dumpCommandOutput(cmd, classLines, tempDir.getAbsolutePath());
			}

		}
 
		/**执行所有文件检测 */
		final File manifestFile = new File(tempDir + File.separator + "MANIFEST.MF");
		smalisDir = new File(tempDir + File.separator + "smaliout");
		final File resDir = new File(tempDir + File.separator + "360sdk_res");

		final String smalisDirPath = tempDir + File.separator + "smaliout" + File.separator + "com" + File.separator + "qihoo" + File.separator + "gamecenter" + File.separator + "sdk";
		sdkVerFile = new File(smalisDirPath + File.separator + "common" + File.separator + "SDKVersion.smali");
		File loginVerFile = null;
		File payVerFile = null;
		File socialVerFile = null;
		File supportVerFile = null;
		// The module version files are looked up only with --check_apk_more; otherwise the reader
		// gets no login, pay, social or support lines.
		if (checkApkMore) {
			loginVerFile = new File(smalisDirPath + File.separator + "login" + File.separator + "LoginVersion.smali");
			payVerFile = new File(smalisDirPath + File.separator + "pay" + File.separator + "PayVersion.smali");
			socialVerFile = new File(smalisDirPath + File.separator + "social" + File.separator + "SocialVersion.smali");
			supportVerFile = new File(smalisDirPath + File.separator + "support" + File.separator + "SupportVersion.smali");
		}

		// Extracts the resource folder into its own subdirectory. The MD5s of its files go to the
		// reader.
		FileUtils.dumpCommandOutput(
				buildExtractCommand(apkPath, "assets" + File.separator + "360sdk_res", tempDir+ File.separator + "360sdk_res"), null, null);

		// A missing resource folder is logged but does not stop the check; the reader then gets no
		// resource MD5s.
		if (!resDir.exists()) {
			System.out.println("提取assets" + File.separator
					+ "360sdk_res 失败，无法继续检查：" + apk.getName());
		} else {
			reader.setResMd5s(md5Directory(resDir));
		}

		// Without smali output or SDKVersion.smali the SDK version cannot be read, so the check
		// ends here.
		if (!smalisDir.exists() || !sdkVerFile.exists()) {
			System.out.println("提取smali文件失败(dex2smali failed or 找不到SDKVersion.smali文件)，无法继续检查：" + apk.getName());
			return;
		}

		final ArrayList sdkVerLines = FileUtils.readLines(sdkVerFile.getAbsolutePath());
		if (checkApkMore) {
			// readFileIfExists returns null for an absent module file, so any of these lists can
			// be null.
			final ArrayList loginVerLines = readFileIfExists(loginVerFile);
			final ArrayList payVerLines = readFileIfExists(payVerFile);
			final ArrayList socialVerLines = readFileIfExists(socialVerFile);
			final ArrayList supportVerLines = readFileIfExists(supportVerFile);
			reader.setLoginSdkLines(loginVerLines);
			reader.setPaySdkLines(payVerLines);
			reader.setSocialSdkLines(socialVerLines);
			reader.setSupportSdkLines(supportVerLines);
		}

		reader.setClassLines(classLines);
		reader.setSdkVersionLines(sdkVerLines);
		reader.readSdkVersions();

		// If the version name and code do not map to a supported version, the check ends before
		// readAppInfo and verifyApk.
		String ver = FileUtils.findSupportVersion(reader.getSdkVersionName(),reader.getSdkVersionCode());
		if (ver == null || ver.length() == 0) {
			System.out.println("此工具不支持的版本，无法继续检查：" + apk.getName());
			return;
		}

		reader.readAppInfo();

		SdkChecker.getInstance().verifyApk(apk.getName(), reader, tempDir);
	}

	private static String buildAaptListCommand(String apkMark) {
		final StringBuilder sb = new StringBuilder();
		sb.append("\".\\cmd\\aapt.exe\" ");
		sb.append("list ");
		sb.append("\"").append(apkMark).append("\"");
		return sb.toString();
	}

	/**
	 * Matches the .apk suffix without regard to case, prints the start and end banners, and sends
	 * the file either to the dump steps or to checkApk.
	 */
	private static void checkFile(File f) {
		if (!f.getName().toLowerCase().endsWith(".apk")) {
			System.out.println("跳过非APK文件："+f.getAbsolutePath());
			return;
		}
		final String sep = "----------------------------------------------------------------";
		final String apkPath = f.getAbsolutePath();

		System.out.println("");
		System.out.println("");
		System.out.println("================================================================");
		System.out.println(sep);
		System.out.println("开始检查文件>>>>>:" + apkPath);
		System.out.println(sep);
		System.out.println("");
		System.out.println("");

		if (dumpMode) {
			System.out.println("apkFullName=" + apkPath);
			final String savePath = FileUtils.stripApkSuffix(apkPath);

			// 列出apk的文件名
			FileUtils.runCommand(buildAaptListCommand(apkPath), FileUtils.makeDirPath(savePath, "dump_apk_filelist.txt"));

			// 解压apk的AndroidManifest.xml文件
			FileUtils.runCommand(buildAaptManifestCommand(apkPath), FileUtils.makeDirPath(savePath, "dump_AndroidManifest.xml.txt"));

			// 解压apk的classes.dex文件
			final String tempDirPath = FileUtils.createTempPath(f);
			final File tempDir = new File(tempDirPath);

			// delete only removes an empty directory; the specific dex and jar are deleted next so
			// that copies from an earlier run are not used again.
			tempDir.delete();
			tempDir.mkdirs();

			final File dexFile = new File(tempDirPath + "classes.dex");
			dexFile.delete();

			final File jarFile = new File(tempDirPath + "classes.jar");
			jarFile.delete();

			// 解压的zip包中classes.dex文件
			FileUtils.runCommand(buildExtractCommand(apkPath, "classes.dex",tempDirPath), null);
			// dex 转 jar
			FileUtils.runCommand(buildDex2JarCommand(dexFile.getAbsolutePath(),jarFile.getAbsolutePath()), null);
			// 显示指定的jar包中类
			FileUtils.runCommand(buildListClassesCommand(jarFile.getAbsolutePath()), FileUtils.makeDirPath(savePath, "dump_classes.dex_class.txt"));

			// The temp directory is removed only if nothing else is left in it, such as the .txt
			// file passed to dex2jar with -e.
			dexFile.delete();
			jarFile.delete();
			tempDir.delete();
		} else {
			checkApk(f,checkApkMore);
		}
		System.out.println("");
		System.out.println("");
		System.out.println(sep);
		System.out.println("结束检查文件<<<<<:" + apkPath);
		System.out.println(sep);
		System.out.println("================================================================");
		System.out.println("");
		System.out.println("");
	}

	/** 获取AndroidManifest.xml */
	private static String buildAaptManifestCommand(String apkMark) {
		final StringBuilder sb = new StringBuilder();
		sb.append("\".\\cmd\\aapt.exe\" ");
		sb.append("dump ");
		sb.append("xmltree ");
		sb.append("\"").append(apkMark).append("\" ");
		sb.append("AndroidManifest.xml");
		return sb.toString();
	}

	/**
	 * Returns null, not an empty list, when the file does not exist.
	 */
	private static ArrayList readFileIfExists(File f) {
		ArrayList lines = null;
		if (f.exists()) {
			lines = FileUtils.readLines(f.getAbsolutePath());
		}
		return lines;
	}

	/** 显示指定的jar包中类 */
	private static String buildListClassesCommand(String classesJar) {
		final StringBuilder sb = new StringBuilder();
		sb.append("\".\\cmd\\7z.exe\" ");
		sb.append("l ");
		sb.append("\"").append(classesJar).append("\"");
		sb.append("  -r ");
		sb.append("*.class");
		return sb.toString();
	}

	/** 文件夹MD5计算 */
	private static Map md5Directory(File dir) {
		Map subMd5s = null;
		if (dir.isDirectory()) {
			subMd5s = new HashMap();
			File saFiles[] = dir.listFiles();
			for (int s = 0; s < saFiles.length; s++) {
				subMd5s.put(saFiles[s].getName(), md5File(saFiles[s]));
			}
		}
		return subMd5s;
	}

	/** 文件MD5计算 */
	private static String md5File(File f) {
		if (!f.isFile())
			return null;
		MessageDigest md5 = null;
		final byte buffer[] = new byte[1024];
		int len;
		try {
			md5 = MessageDigest.getInstance("MD5");
			final FileInputStream in = new FileInputStream(f);
			while ((len = in.read(buffer, 0, buffer.length)) != -1) {
				md5.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return SdkKeyTool.toHex(md5.digest());
	}
 

	/**
	 * For example, "check app.apk --check_apk_more" sets dumpMode to false and checkApkMore to
	 * true, leaves key checking on, and checks one file. "cal_private_key" prints the keys and
	 * returns without needing a second argument.
	 */
	public static void main(String[] args) {
		if (args != null && args.length > 0) {// 检查参数
			String key1 = null;
			String key2 = null;

			try {
				key1 = args[0];
				System.out.println("参数1：" + args[0]);
			} catch (Exception e) {
			}

			if (key1 == null) {
				System.out.println("第1个参数(文件名)错误，参数不存在！" + getUsage());
				return;
			} else if ("check".equalsIgnoreCase(key1) || "dump".equalsIgnoreCase(key1) || "cal_private_key".equalsIgnoreCase(key1)) {
				if ("dump".equalsIgnoreCase(key1)) {
					dumpMode = true;
				} else if ("check".equalsIgnoreCase(key1)) {
					dumpMode = false;
				} else if ("cal_private_key".equalsIgnoreCase(key1)) {
					dumpMode = null;
					SdkKeyTool.printSdkKeys();
					return;
				}
			} else {
				System.out.println("第1个参数(文件名)错误，命令不合法！" + getUsage());
				return;
			}

			try {
				// A missing second argument throws an out-of-bounds exception that is swallowed
				// here, which leaves key2 null and leads to the usage message.
				key2 = args[1];
				System.out.println("参数2：" + args[1]);
			} catch (Exception e) {
			}

			if (key2 == null || key2.length() <= 0) {
				System.out.println("第2个参数(文件名)错误，文件名不合法！" + getUsage());
				return;
			} else {
				try {
					// The third argument is optional; if it is absent or unrecognised, both flags
					// are false and key checking stays on. At most one of the two flags can be
					// true.
					String checkApkCommand = args[2];
					System.out.println("参数3：" + args[2]);
					checkApkOnly = "--check_apk_only".equals(checkApkCommand);
					checkApkMore = "--check_apk_more".equals(checkApkCommand);
				} catch (Exception e) {
					checkApkOnly = false;
					checkApkMore = false;
				}
				SdkChecker.getInstance().setKeyCheckEnabled(!checkApkOnly);
					
			}

			final File file2 = new File(key2);
			if (!file2.exists()) {
				System.out.println("第2个参数(文件名)错误，文件名不存在" + getUsage());
				return;
			}

			// A directory is checked recursively, and an existing path that is neither a file nor
			// a directory only prints the usage.
			if (file2.isDirectory()) {
				checkDirectory(file2);
			} else if (file2.isFile()) {
				checkFile(file2);
			} else {
				System.out.println("第2个参数(文件名)错误，无法识别" + getUsage());
				return;
			}
		} else {
			System.out.println("参数个数错误。" + getUsage());
			return;
		}
	}
}
