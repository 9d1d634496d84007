package com.vellefen.sugarpuzzle.api;

import com.vellefen.core.utils.FileUtil;

import java.net.InetSocketAddress;

public class Constant {
	public static final String platform_id = "62";
	/**
	 * Saved images go to DCIM/SugarCamera under FileUtil.SD_PATH.
	 */
	public static final String IMAGE_OUTPUT_FOLDER = FileUtil.SD_PATH + "/DCIM/SugarCamera";
	public static final int IMAGE_RESIZE_SIZE = 1600;
	/**
	 * The outside servers are the hosts the code names (feedback.example, resources.example,
	 * downloads.example, and 203.0.113.51:18001 for statistics). The system property
	 * "sugarpuzzle.server", as "host:port", points all of them at that one machine instead, which
	 * answers plain HTTP whether the code names a host with http or https.
	 */
	public static final String SERVER_PROPERTY = "sugarpuzzle.server";

	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		return server == null ? url : url.replaceFirst("^https?://[^/]+", "http://" + server);
	}

	public static InetSocketAddress serverAddress(String host, int port) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null) {
			return new InetSocketAddress(host, port);
		}
		int colon = server.lastIndexOf(':');
		return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
	}
	public class IntentActions {
		public static final String DECOMPRESS_ZIP = "com.vellefen.sugarpuzzle.DecompressZip";
	}
	
	/**
	 * Request codes must stay distinct so onActivityResult can tell which screen returned; they
	 * run 10001 to 10009.
	 */
	public class RequestCode {
		public static final int REQUEST_CAMERA = 10001;
		public static final int REQUEST_GALLERY = 10002;
		public static final int REQUEST_INFO = 10003;
		public static final int REQUEST_CROP = 10004;
		public static final int REQUEST_BLUR = 10005;
		public static final int REQUEST_HDR = 10006;
		public static final int REQUEST_VIBRANCE = 10007;
		public static final int REQUEST_FILTER_DEGREE = 10008;
		public static final int REQUEST_ABLUM = 10009;
	}
	/**
	 * Key strings for intent extras or stored values; renaming one breaks values already written
	 * under the old key.
	 */
	public class Keys {
		public static final String KEYS_COUNT_TYPE = "count_type";
		public static final String KEYS_START_FROM = "start_from";
		public static final String KEYS_IMAGE_PATH = "image_path";
		public static final String KEYS_TEMPLATE_PREVIEW_INFO = "preview_style_count";
		/**
		 * 当前已经下载的模板ID集合
		 */
		public static final String KEYS_DOWNLOADED_TEMPLATE_IDS = "downloaded_template_ids";
		/**
		 * 模板Zip文件路径（解压用）
		 */
		public static final String KEYS_ZIP_FILE_PATH = "zip_file_path";
	}
}
