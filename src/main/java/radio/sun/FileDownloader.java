/*
 * Downloads one URL into a directory under the name after its last slash, reporting progress to an
 * optional listener; an instance serves one download, since download disconnects when it is done.
 */
package radio.sun;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载一个文件到指定目录，文件名取自地址
 */
public class FileDownloader {
	private HttpURLConnection connection;
	private File saveFile;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir,
			int threadNum) throws Exception {
		connection = (HttpURLConnection) new java.net.URL(downloadUrl).openConnection();
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		saveFile = new File(fileSaveDir,
				downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
	}

	public int getFileSize() {
		return connection.getContentLength();
	}

	public int download(DownloadProgressListener listener) throws Exception {
		InputStream is = connection.getInputStream();
		FileOutputStream os = new FileOutputStream(saveFile);
		byte[] buffer = new byte[1024];
		int downloadSize = 0;
		int len;
		try {
			// Copies in 1 KB reads; the listener gets the total so far, so after reads of 1024 and
			// 300 bytes it sees 1024, then 1324.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				downloadSize += len;
				if (listener != null) {
					listener.onDownloadSize(downloadSize);
				}
			}
		} finally {
			os.close();
			is.close();
			connection.disconnect();
		}
		return downloadSize;
	}
}
