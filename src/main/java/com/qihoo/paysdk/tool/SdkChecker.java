/*
 * Checks a packaged Android APK against reference data for its SDK version and type, and prints a
 * pass or fail report to the console. One shared instance runs the checks. checkPrivateKey
 * compares the private key stored in the APK with an MD5 built from a secret key typed at the
 * console and the app key. verifyApk then checks dex headers, required files, classes, resource
 * hashes, manifest entries, meta-data values and push-provider settings. Reference lists are read
 * from files under data/<version>/<type> and kept in fields until the detected version changes.
 * Messages from checkEntriesPresent collect in a warnings list, which is printed after each
 * verdict.
 */
package com.qihoo.paysdk.tool;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/* 检测打包好的sdk是否符合规范 */
public final class SdkChecker {
	/**
	 * Expected first eight bytes of a dex file: the text "dex", a newline, the version text "035"
	 * and a zero byte. isValidDexFile compares a file's header with this array byte by byte.
	 */
	private static final byte[] DEX_MAGIC = {'d', 'e', 'x', '\n', '0', '3', '5', 0};

	/**
	 * Returns the one instance created by InstanceHolder. That holder is initialized only on first
	 * access, so the checker and its cached reference lists are created lazily and shared by every
	 * caller.
	 */
	public static SdkChecker getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 上一次的版本号，切换版本时重新加载数据文件
	 */
	private String lastSdkVersion;

	/**
	 * Paths that must appear in the APK's file listing, read from apk_include_files.txt. Null
	 * until verifyApk first loads data for a version.
	 */
	private ArrayList apkIncludeFiles;
	/**
	 * Class names that must appear in the APK's class listing, read from dex_include_class.txt.
	 */
	private ArrayList dexIncludeClasses;

	/**
	 * Permission entries that must appear in the manifest dump lines, read from
	 * manifest_include_permissions.txt.
	 */
	private ArrayList manifestPermissions;
	/**
	 * Activity entries that must appear in the manifest dump lines, read from
	 * manifest_include_activities.txt.
	 */
	private ArrayList manifestActivities;
	/**
	 * Meta-data entries that must appear in the manifest dump lines, read from
	 * manifest_include_metadatas.txt.
	 */
	private ArrayList manifestMetadatas;
	/**
	 * Lines of the optional config.ini, which stays null when that file is absent. FileUtils uses
	 * these lines to decide whether the host/scheme check and the push-provider check run.
	 */
	private ArrayList configEntries;
	/**
	 * Maps a resource name to its expected MD5, read from res_md5.txt. An empty map makes
	 * verifyApk skip the resource hash check.
	 */
	private Map resMd5Map; //res文件定义的MD5

	/**
	 * When false, checkPrivateKey returns true at once without asking for a secret key.
	 */
	private boolean keyCheckEnabled = true;

	public void setKeyCheckEnabled(boolean enabled) {
		keyCheckEnabled = enabled;
	}
	/**
	 * Messages collected by checkEntriesPresent during one verifyApk run. They are cleared at the
	 * start of each run and printed by printWarnings after the verdict.
	 */
	private ArrayList warnings = new ArrayList(); //警告

	/**
	 * Only resMd5Map is set here; the list fields stay null until verifyApk loads data for a
	 * version.
	 */
	private SdkChecker() {
		resMd5Map = new HashMap();
	}

	/**
	 * Prints the verdict for prompt, adding the step-two failure banner when failed is true, then
	 * a separator. Warnings are printed last, so they always follow the verdict.
	 */
	private void printResult(final String prompt, boolean failed) {
		if(failed){
			System.out.println(prompt + "中检测到错误！！检测不通过！");
			System.out.println("");
			System.out.println("步骤二：APK检查不通过！！！ERROR");
		}else{
			System.out.println(prompt + "中没有检测到错误，检测通过。");
			System.out.println("");
		}
		System.out.println("----------------------------------------------------------------");
		System.out.println("");
		printWarnings();
	}

	/**
	 * Reads the first eight bytes of the file at fullpath and compares them with DEX_MAGIC. Any
	 * mismatching byte marks the file invalid and prints an error line naming it. The stream is
	 * closed in finally whether or not the read succeeded.
	 */
	private static boolean isValidDexFile(final String fullpath) {
		File f = new File(fullpath);
		FileInputStream in = null;
		boolean success = true;

		try {
			in = new FileInputStream(f);

			byte[] bytes = new byte[8];
			in.read(bytes, 0, 8);

			// Every position is compared rather than stopping early; one differing byte is enough
			// to clear success.
			for (int i=0; i<8; i++) {
				if (DEX_MAGIC[i] != bytes[i]) {
					success = false;
				}
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		
		if(!success){
			System.out.println("解析dex文件错误，出现非法状态dex文件:" + f.getName());
		}
		return success;
	}

	/**
	 * Returns true when every entry in required occurs as a substring of some line in real, and
	 * false if any entry caused a failure. prompt prefixes each message about a missing entry.
	 */
	private boolean checkEntriesPresent(final ArrayList required, final ArrayList real, final String prompt) {
		boolean failed = false;

		for (Iterator iter = required.iterator(); iter.hasNext();) {
			String entry = ((String)iter.next()).replace("\\", File.separator);
			boolean found = false;
			for (Iterator iter2 = real.iterator(); iter2.hasNext();) {
				// Substring matching: an entry also matches any longer line that contains it, such
				// as a path with a prefix, and the first match ends the inner search.
				if (((String)iter2.next()).contains(entry)) {
					found = true;
					break;
				}
			}

			if (!found) {
			    if(entry.endsWith(""))
                {
                    warnings.add("Warning:--> " + prompt + entry);
                }
			    // Missing entries ending in sdk_wukong.zip are recorded as warnings rather than
			    // printed at once.
			    if(entry.endsWith("sdk_wukong.zip"))
                {
                    warnings.add("Warning:--> " + prompt + entry);
                }
			    if(!entry.endsWith("") && !entry.endsWith("sdk_wukong.zip")) {
                    System.out.println(prompt + entry);
                    failed = true;
                }
			}
		}

		return !failed;
	}
	
	
	/**
	 *  检查推送相关 
	 * @param failed 之前的检查结果，true表示不通过
	 * @param configEntries config.ini中的配置
	 * @param reader 
	 * @return 检查不通过时为true
	 */
	private static boolean checkSyncAdapter(boolean failed, ArrayList configEntries, SdkManifestReader reader) {
        
        System.out.println("----------------------------------------------------------------");
        System.out.println("");
        // The push checks below run only when FileUtils.hasCheckPushProvider accepts the
        // config.ini lines; otherwise failed is returned unchanged.
        if(FileUtils.hasCheckPushProvider(configEntries)){
            System.out.println("dump xml syncAdapter start");
            
            String apkPath = reader.getApkPath();
            
    	    System.out.println("check apkfile  xml syncAdapter start");
    	    ArrayList resourceLinesEx = new ArrayList();
    	    // Stores the output of the command that ApkChecker builds for this APK as the reader's
    	    // resource lines. The sync adapter check below searches those lines for
    	    // android:contentAuthority, so this must happen first.
    	    FileUtils.dumpCommandOutput(ApkChecker.buildAaptDumpXmlCommand(apkPath), resourceLinesEx, null);
    	    reader.setResourceLines(resourceLinesEx);
    	    System.out.println("check apkfile  xml syncAdapter end");
    	    
            //res/xml/qihoo_game_sdk_authenticator.xml 
            //res/xml/qihoo_game_sdk_sync_adapter.xml
            //res/drawable/qihoo360_a_orange_icon.png
            
            try{
                System.out.println("checking provider in AndroidManifest.xml");
                System.out.println("checking authorities value  in AndroidManifest.xml");
                System.out.println("");
                String packageName = reader.getPackageName();
                // The manifest dump must hold a provider named
                // com.qihoo.pushsdk.keepalive.account.SyncProvider whose authorities equal the
                // package name plus .cx.accounts.syncprovider. For package com.example.game that
                // is com.example.game.cx.accounts.syncprovider. Any other outcome sets failed.
                if(reader != null && FileUtils.containsLineWith(reader.getManifestLines(), "E: provider")){//存在   
                    String providerName=FileUtils.findQuotedValueMatching(reader.getManifestLines(), "A: android:name", "com.qihoo.pushsdk.keepalive.account.SyncProvider");
                    if(!FileUtils.isEmpty(providerName)){
                        if(providerName.equals("com.qihoo.pushsdk.keepalive.account.SyncProvider")){
                                String authorities=FileUtils.findQuotedValueMatching(reader.getManifestLines(), "A: android:authorities", packageName+".cx.accounts.syncprovider");
                                if(!FileUtils.isEmpty(authorities)){
                                    if(authorities.equals( packageName+".cx.accounts.syncprovider")){
                                        System.out.println("checking provider value = "+providerName+"  in AndroidManifest.xml all  found ,OK.");
                                        System.out.println("");
                                        System.out.println("checking authorities value = "+authorities+"  in AndroidManifest.xml all  found ,OK.");
                                    }else{
                                        System.out.println("");
                                        failed = true;
                                    }
                                }else{
                                    System.out.println("");
                                    failed = true;
                                }
                        }else{
                            System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity provider 必须有一个名为com.qihoo.pushsdk.keepalive.account.SyncProvider的provider   in AndroidManifest.xml");
                            failed = true;
                        }
                    }else{
                        System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity provider android:name=com.qihoo.pushsdk.keepalive.account.SyncProvider is not exist  in AndroidManifest.xml");
                        failed = true;
                    }
                }else{
                    System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity no provider in AndroidManifest.xml");
                    failed = true;
                }
            }catch (Exception e) {
                // An exception here sets failed but does not stop the following check groups.
                e.printStackTrace();
                System.out.println("");
                System.out.println("" + e.getMessage());
                failed = true;
            }

            
            try{
                System.out.println("checking qihoo_game_sdk_sync_adapter.xml in xml folder");
                System.out.println("checking qihoo_game_sdk_authenticator.xml in xml folder");
                System.out.println("");
                String packageName = reader.getPackageName();
                // The sync adapter xml must be in the APK file listing. Its contentAuthority in
                // the resource dump must equal the same package-based authority that the provider
                // uses.
                if(reader != null && FileUtils.containsLineWith(reader.getFileLines(), "res/xml/qihoo_game_sdk_sync_adapter.xml") ){//存在   
                    String contentAuthority=FileUtils.findQuotedValueMatching(reader.getResourceLines(), "A: android:contentAuthority", packageName+".cx.accounts.syncprovider");
                    if(!FileUtils.isEmpty(contentAuthority)){
                        if(contentAuthority.equals(packageName+".cx.accounts.syncprovider")){
                            System.out.println("checking qihoo_game_sdk_sync_adapter.xml in xml folder  found ,OK.");
                            System.out.println("");
                            System.out.println("checking qihoo_game_sdk_sync_adapter.xml contentAuthority= "+contentAuthority+"  in xml folder all  found ,OK.");
                        }else{
                            System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity qihoo_game_sdk_sync_adapter.xml中的android:contentAuthority属性必须为包名+.cx.accounts.syncprovider");
                            failed = true;
                        }
                    }else{
                        System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity qihoo_game_sdk_sync_adapter.xml中的android:contentAuthority属性必须为包名+.cx.accounts.syncprovider");
                        failed = true;
                    }
                }else{
                    System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity no qihoo_game_sdk_sync_adapter.xml in xml folder");
                    failed = true;
                }
                // The authenticator xml is only checked for presence in the file listing.
                if(reader != null && FileUtils.containsLineWith(reader.getFileLines(), "res/xml/qihoo_game_sdk_authenticator.xml")){//存在 
                    System.out.println("checking qihoo_game_sdk_authenticator.xml in xml folder  found ,OK.");
                    System.out.println("");
                }else{
                    System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity no qihoo_game_sdk_authenticator.xml in xml folder");
                    failed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("");
                System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity检查xml文件下qihoo_game_sdk_sync_adapter.xml文件     解析错误：" + e.getMessage());
                failed = true;
            }
            
            try{
                System.out.println("checking qihoo360_a_orange_icon.png in res folder");
                System.out.println("");
                // The icon passes if any file listing line contains its name, whatever its folder.
                if(reader != null && FileUtils.containsLineWith(reader.getFileLines(), "qihoo360_a_orange_icon.png") ){//存在  
                    System.out.println("checking  qihoo360_a_orange_icon.png in res folder  found ,OK.");
                    System.out.println("");
                }else{
                    System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivityno qihoo360_a_orange_icon.png in res folder");
                    failed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("");
                System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity检查 res文件下qihoo360_a_orange_icon.png文件     解析错误：" + e.getMessage());
                failed = true;
            }
        }
        // failed is only ever set to true in this method, so a failure passed in by the caller is
        // kept.
        return failed;
    }
	
	
	/**
	 * Prints nothing when no warnings were collected. Otherwise it prints a framed block with each
	 * warning in the order it was added.
	 */
	private void printWarnings() {
		if (warnings.size() == 0) {
			return;
		}
		
		System.out.println("");
		System.out.println("+");
		System.out.println("+   以下文件缺少仍可提审通过，但建议游戏添加以带给用户更好的游戏体验         ");
		System.out.println("+");
		for (Iterator iter = warnings.iterator(); iter.hasNext();) {
			System.out.println(iter.next());
		}
		System.out.println("+");
		System.out.println("+");
		System.out.println("");
	}

	/**
	 * 检查PRIVATE KEY算法
	 * @param ar
	 * @return 检查通过或不需检查时为true
	 */
	public final boolean checkPrivateKey(SdkManifestReader ar) {
		// With the key check disabled, this counts as a pass and nothing is printed.
		if (!keyCheckEnabled) {
			return true;
		}

		System.out.println("");
		System.out.println("步骤一：PRIVATE KEY检查");
		System.out.println("----------------------------------------------------------------");

        String[] tips = { "", "", "" };
		// Asks at the console for the secret key through ConsoleKeyReader, with three empty tip
		// strings and a callback bound to this checker.
		String secretKey = ConsoleKeyReader.readValidatedInput(tips, new ConsoleKeyReader.SecretKeyCallback(this));
		// The secret key must pass FileUtils.isMd5Hex before anything is derived from it.
		if (!FileUtils.isMd5Hex(secretKey)) {
		    System.out.println("无法识别SECRET  KEY，无法继续检查...");
		    return false;
		} else {
		    // The expected private key is the MD5 hex of the secret key followed directly by the
		    // app key: secret s and app key k give md5Hex(s + k).
		    String privateKey = SdkKeyTool.md5Hex(secretKey + ar.getAppKey());
		    String apkPrivateKey = ar.getPrivateKey();
		
		    if (ar.getAppKey() == null || apkPrivateKey == null) {
		        System.out.println("APP KEY为空或者PRIVATE KEY为空，不能继续检查！");
		        return false;
		    }
		    
		    System.out.println("APP     KEY：" + ar.getAppKey());
		    System.out.println("SECRET  KEY：" + secretKey);
		    System.out.println("PRIVATE KEY：" + privateKey);

		    // Plain string equality, so the stored key must match the derived one exactly,
		    // including letter case.
		    boolean success = apkPrivateKey.equals(privateKey);

		    if (success) {
		        System.out.println("");
		        System.out.println("");
		        System.out.println("步骤一：PRIVATE KEY检查通过。OK");
		        System.out.println("------------------------------------");
		        System.out.println("");
		        System.out.println("");
		        System.out.println("");
		        System.out.println("正在检查APK文件  请稍等... ...");
		        return true;
		    } else {
		        System.out.println("APK中的PRIVATE KEY错误，请检查AppKey和PrivateKey，重新打包！");
		        System.out.println("");
		        System.out.println("步骤一：PRIVATE KEY检查不通过！！ERROR");
		        return false;
		    }
		}
	}

	/**
	 * apk文件内容校验
	 * @param ar
	 * @param path
	 * @return 检测不通过时为true
	 */
	public final boolean verifyApk(final String prompt, SdkManifestReader ar, File path) {
		// Warnings from an earlier run are dropped, so printResult reports only this APK's
		// warnings.
		warnings.clear();
		System.out.println("");
		System.out.println("----------------------------------------------------------------");

		String sdkVersionName = ar.getSdkVersionName();
        String sdkVersionCode = ar.getSdkVersionCode();
		String appSdkType = ar.getSdkType();
		// FileUtils maps the version name and code to a supported data version. A null or empty
		// result ends the check as failed, and the return value true means not passed.
		String curSdkVersion = FileUtils.findSupportVersion(sdkVersionName, sdkVersionCode);

        if (curSdkVersion == null || curSdkVersion.length() == 0) {
            System.out.println("无法识别SDK版本号，无法继续检查...");
            System.out.println("----------------------------------------------------------------");
            printResult(prompt, true);
            return true;
        }

		if (appSdkType == null || appSdkType.length() == 0) {
			System.out.println("无法识别SDK的类型，无法继续检查...");
			System.out.println("----------------------------------------------------------------");
			printResult(prompt, true);
            return true;
		}

		boolean success = true;
		File[] files = path.listFiles();

		// Each .dex file directly inside path is checked against the dex header; subfolders are
		// not searched.
		for (int i=0; i<files.length; i++) {
		    String fullpath;
			if (files[i].isFile() && files[i].getName().endsWith(".dex")) {
				fullpath = files[i].getAbsolutePath();

				if (!isValidDexFile(fullpath)) {
					success = false;
				}
			}
		}

		// An invalid dex header ends the run here, before any reference data is loaded.
		if (!success) {
			System.out.println("----------------------------------------------------------------");
			printResult(prompt, true);
			return true;
		}

		//version clean
		if (!curSdkVersion.equals(lastSdkVersion)) {
			lastSdkVersion = curSdkVersion;
			apkIncludeFiles = null;
			dexIncludeClasses = null;
			manifestPermissions = null;
			manifestActivities = null;
			manifestMetadatas = null;
			configEntries = null;

			// 配置文件检查
			String tFullPath = ".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\config.ini";
			File configFile = new File(tFullPath);
			// config.ini is optional; when it is missing, configEntries stays null.
			if (configFile.exists()) {
				configEntries = FileUtils.readLines(tFullPath);
			}

			// 读取数据文件
			tFullPath = ".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\apk_include_files.txt";
			// Data paths are built with backslashes relative to the working directory, under
			// data\<version>\<type>.
			apkIncludeFiles = FileUtils.readLines(tFullPath);
			dexIncludeClasses = FileUtils.readLines(".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\dex_include_class.txt");
			manifestPermissions	= FileUtils.readLines(".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\manifest_include_permissions.txt");
			manifestActivities = FileUtils.readLines(".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\manifest_include_activities.txt");
			manifestMetadatas = FileUtils.readLines(".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\manifest_include_metadatas.txt");
			resMd5Map = FileUtils.readKeyValueFile(".\\data\\" + curSdkVersion + "\\" + appSdkType + "\\res_md5.txt");
		}

		String packageName = ar.getPackageName().replace('.', '\\');

		// APK文件检查
        System.out.println("");
		System.out.println("checking " + FILES_SHOULD_IN_APK);
		System.out.println("---------------------------------------");
		// Required files are matched against the APK file listing. Each missing file is reported
		// after the prompt and a missing-file label.
		if (!checkEntriesPresent(apkIncludeFiles, ar.getFileLines(), prompt + "中缺少文件：")) {
			System.out.println("---------------------------------------");
			System.out.println(FILES_SHOULD_IN_APK + " not found, ERROR");
			success = false;
		} else {
			System.out.println(FILES_SHOULD_IN_APK + " all found, OK");
		}
		System.out.println("---------------------------------------");
		// Each expected MD5 must appear among the values of the APK's resource MD5 map; resource
		// names are not matched. For example, a res_md5 entry a.png=X passes if any resource in
		// the APK hashes to X.
		if(resMd5Map.size() != 0){
		    System.out.println("");
		    System.out.println("checking " + SHOULD_IN_APK);
		    System.out.println("---------------------------------------");
		    Map<String, String> resMd5MapExec = ar.getResMd5s();
		    for(String key : (Set<String>)resMd5Map.keySet()){
		        if(!resMd5MapExec.containsValue(resMd5Map.get(key))){
		            System.out.println("---------------------------------------");
		            System.out.println(key + " should use the latest " + key + ", ERROR");
		            success = false;
		        }
		    }
		    // success also reflects the earlier checks, so this line is left out when the file
		    // check already failed, even if every hash matched.
		    if(success){
		        System.out.println("360sdk_res should in apk all found, OK");
		    }
		}
		System.out.println("---------------------------------------");
		
		System.out.println("");
		System.out.println("checking " + CLASSES_SHOULD_IN_CLASSESDEX);
		System.out.println("---------------------------------------");
		// Missing classes are reported with the bare prompt and no extra label.
		if (!checkEntriesPresent(dexIncludeClasses, ar.getClassLines(), prompt)) {
			System.out.println("---------------------------------------");
			System.out.println(CLASSES_SHOULD_IN_CLASSESDEX + " not found, ERROR");
			success = false;
		} else {
			System.out.println(CLASSES_SHOULD_IN_CLASSESDEX + " all found, OK");
		}
		System.out.println("---------------------------------------");

		System.out.println("");
        System.out.println("checking " + CLASSES_SHOULD_NOT_IN_CLASSESDEX);
        System.out.println("---------------------------------------");

        System.out.println("");
        System.out.println("checking " + PERMISSIONS_SHOULD_IN_MANIFESTXML);
        System.out.println("---------------------------------------");
        // Permissions, activities and meta-data use the same substring search against the manifest
        // dump lines, each with its own label.
        if(!checkEntriesPresent(manifestPermissions, ar.getManifestLines(), prompt +"的AndroidManifest.xml中缺少permission：")) {
            System.out.println("---------------------------------------");
            System.out.println(PERMISSIONS_SHOULD_IN_MANIFESTXML + " not found, ERROR");
            success = false;
        }else{
            System.out.println(PERMISSIONS_SHOULD_IN_MANIFESTXML + " all found, OK");
        }
        System.out.println("---------------------------------------");

        System.out.println("");
        System.out.println("checking " + ACTIVITIES_SHOULD_IN_MANIFESTXML);
        System.out.println("---------------------------------------");
        if(!checkEntriesPresent(manifestActivities, ar.getManifestLines(), prompt +"的AndroidManifest.xml中缺少activity：")) {
            System.out.println("---------------------------------------");
            System.out.println(ACTIVITIES_SHOULD_IN_MANIFESTXML + " not found, ERROR");
            success = false;
        }else{
            System.out.println(ACTIVITIES_SHOULD_IN_MANIFESTXML + " all found, OK");
        }
        System.out.println("---------------------------------------");
        
        System.out.println("");
        System.out.println("checking " + METADATANAME_SHOULD_IN_MANIFESTXML);
        System.out.println("---------------------------------------");
        if(!checkEntriesPresent(manifestMetadatas, ar.getManifestLines(), prompt +"的AndroidManifest.xml中缺少meda-data：")) {
            System.out.println("---------------------------------------");
            System.out.println(METADATANAME_SHOULD_IN_MANIFESTXML + " not found, ERROR");
            success = false;
        }else{
            System.out.println(METADATANAME_SHOULD_IN_MANIFESTXML + " all found, OK");
        }
        
        System.out.println("");
        System.out.println("reading MetaData Value in in AndroidManifest.xml");
        // The app id must be positive, and both the app key and the private key must pass
        // FileUtils.isMd5Hex. Each failure only clears success, so all three values are always
        // printed.
        int id = ar.getAppId();
        System.out.println(METADATA_APPID + id);

        if (id <= 0) {
            System.out.println("");
            success = false;
        }
        String key = ar.getAppKey();
        System.out.println(METADATA_APPKEY + key);

        if (!FileUtils.isMd5Hex(key)) {
            System.out.println("");
            success = false;
        }

        String pkey = ar.getPrivateKey();
        System.out.println(METADATA_PRIVATEKEY + pkey);

        if (!FileUtils.isMd5Hex(pkey)) {
            System.out.println("");
            success = false;
        }
        System.out.println("");
        
        // com.qihoo.psdk.local.QLocalService 的 android:exported 必须为true
        System.out.println("checking " + QLOCALSERVICE_SHOULD_EXPORTED_IN_MANIFESTXML);
        // The manifest reader decides whether QLocalService is exported; if it is not, the run is
        // marked failed.
        if(ar.isLocalServiceExported()){
        	System.out.println( "checking " + QLOCALSERVICE_SHOULD_EXPORTED_TRUE_IN_MANIFESTXML);
        }else{
            System.out.println("wrong com.qihoo.psdk.local.QLocalService android:exported  属性必须为true in AndroidManifest.xml");
            success = false;
        }
        System.out.println("----------------------------------------------------------------");
        System.out.println("");

        // host/scheme 检查不通过时保持为true
        boolean failed = true;
        // FileUtils.containsEmptyLine on the config.ini lines decides whether the host/scheme
        // check runs. When it is skipped, the outcome depends only on success.
        if (FileUtils.containsEmptyLine(configEntries)) {
            try{
                System.out.println("checking host value  in AndroidManifest.xml");
                System.out.println("checking scheme value  in AndroidManifest.xml");
                System.out.println("");
                String pkName = ar.getPackageName();
                // The host value is compared with the package name, and the scheme value with
                // qihooonlinepay.
                String host=FileUtils.findQuotedValueMatching(ar.getManifestLines(), "A: android:host", pkName);
                String scheme=FileUtils.findQuotedValueMatching(ar.getManifestLines(), "A: android:scheme", "qihooonlinepay");
                if(host != null){
                    if(scheme != null){
                        if(scheme.equals("qihooonlinepay")){
                            if(host.equals(pkName)){
                                System.out.println("checking host value = "+host+"  in AndroidManifest.xml all  found ,OK.");
                                System.out.println("");
                                System.out.println("checking scheme value = "+scheme+"  in AndroidManifest.xml all  found ,OK.");
                                // This is the only path in the host/scheme check that clears
                                // failed. A different host or scheme, a missing value or an
                                // exception leaves the run failed.
                                failed = !success;
                            }else{
                                System.out.println("");
                            }
                        }else{
                            System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity android:scheme  属性必须为:qihooonlinepay    in AndroidManifest.xml");
                        }
                    }else{
                        System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity android:scheme  属性必须为:qihooonlinepay    in AndroidManifest.xml");
                    }
                }else{
                    System.out.println("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("");
                System.out.println("wrong com.qihoo.gamecenter.sdk.activity.ContainerActivity 解析错误：" + e.getMessage());
            }
        } else {
            failed = !success;
        }
        //res/xml/qihoo_game_sdk_authenticator.xml
        //res/xml/qihoo_game_sdk_sync_adapter.xml 
        boolean result = checkSyncAdapter(failed, configEntries, ar);
        System.out.println("----------------------------------------------------------------");
        
        System.out.println("");
        printResult(prompt, result);

        return result;
	}

	/**
	 * Section labels printed in the console report. The METADATA constants prefix the app id, app
	 * key and private key values read from the manifest.
	 */
	public static final String FILES_SHOULD_IN_APK = "FILES should in apk";
    public static final String CLASSES_SHOULD_IN_CLASSESDEX = "CLASSES should in classes.dex";
    public static final String CLASSES_SHOULD_NOT_IN_CLASSESDEX = "CLASSES should NOT in classes.dex";

    public static final String PERMISSIONS_SHOULD_IN_MANIFESTXML = "PERMISSIONS should in AndroidManifest.xml";
    public static final String ACTIVITIES_SHOULD_IN_MANIFESTXML = "ACTIVITIES should in AndroidManifest.xml";

    public static final String QLOCALSERVICE_SHOULD_EXPORTED_IN_MANIFESTXML = "QLocalService is exported AndroidManifest.xml";
    public static final String QLOCALSERVICE_SHOULD_EXPORTED_TRUE_IN_MANIFESTXML = "QLocalService is  exported true in AndroidManifest.xml";
    public static final String METADATANAME_SHOULD_IN_MANIFESTXML = "MetaData Name should in AndroidManifest.xml";
    public static final String SHOULD_IN_APK = "res should in apk";
    
    public static final String METADATA_APPID = "QHOPENSDK_APPID=";
    public static final String METADATA_APPKEY = "QHOPENSDK_APPKEY=";    
    public static final String METADATA_PRIVATEKEY = "QHOPENSDK_PRIVATEKEY=";
	
	/**
	 * Its static field creates the single SdkChecker the first time getInstance reads it.
	 */
	private static class InstanceHolder {
		static final SdkChecker instance = new SdkChecker();
	}
}
